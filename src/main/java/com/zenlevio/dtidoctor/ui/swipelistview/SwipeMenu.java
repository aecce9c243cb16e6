package com.zenlevio.dtidoctor.ui.swipelistview;

/**
 * The menu of one swiped row, handed to SwipeMenuCreator.create to be filled.
 */
public class SwipeMenu {
}
