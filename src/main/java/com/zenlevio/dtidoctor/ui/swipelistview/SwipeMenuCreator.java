/*
 * Contract for a callback whose create method fills the SwipeMenu it is given.
 */
package com.zenlevio.dtidoctor.ui.swipelistview;

public interface SwipeMenuCreator {

    public void create(SwipeMenu menu);
}
