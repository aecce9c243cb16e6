/*
 * Binds five views of the address picker's layout into the picker's fields, and clears them again.
 * inject finds each id in source through the Butterknife finder and casts it to the field's type,
 * while reset sets the same fields back to null.
 */
package com.zenlevio.dtidoctor.act.my.myson;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.zenlevio.dtidoctor.R;

public class AddAdressSelectAct$$ViewInjector<T extends com.zenlevio.dtidoctor.act.my.myson.AddAdressSelectAct> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws an exception naming the field when an id is not found in source, so
   * all five views must exist in the layout before injection succeeds.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {

    // View R.id.title and its subclasses
    target.title = finder.castView(finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");

    // View R.id.title_liv and its subclasses
    target.title_liv = finder.castView(finder.findRequiredView(source, R.id.title_liv, "field 'title_liv'"), R.id.title_liv, "field 'title_liv'");

    // View R.id.title_rtext and its subclasses
    target.title_rtext = finder.castView(finder.findRequiredView(source, R.id.title_rtext, "field 'title_rtext'"), R.id.title_rtext, "field 'title_rtext'");

    // View R.id.tv_select and its subclasses
    target.tv_select = finder.castView(finder.findRequiredView(source, R.id.tv_select, "field 'tv_select'"), R.id.tv_select, "field 'tv_select'");

    // View R.id.lv_address and its subclasses
    target.lv_address = finder.castView(finder.findRequiredView(source, R.id.lv_address, "field 'lv_address'"), R.id.lv_address, "field 'lv_address'");
  }

  /**
   * Drops the view references so the activity no longer holds the old view tree.
   */
  @Override public void reset(T target) {
    target.title = null;
    target.title_liv = null;
    target.title_rtext = null;
    target.tv_select = null;
    target.lv_address = null;
  }
}
