/*
 * Binds QrCodeAct's three view fields to the views found by id in the given source, and clears
 * them again. inject looks up each required view and casts it to the field's type; the back field
 * is bound to the title_liv id. reset sets all three fields back to null.
 */
package com.zenlevio.dtidoctor.act.my;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenlevio.dtidoctor.R;

public class QrCodeAct$$ViewInjector<T extends QrCodeAct> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_qrcode, "field 'iv_qrcode'");
    target.iv_qrcode = finder.castView(view, R.id.iv_qrcode, "field 'iv_qrcode'");
    view = finder.findRequiredView(source, R.id.title_liv, "field 'back'");
    target.back = finder.castView(view, R.id.title_liv, "field 'back'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
  }

  @Override public void reset(T target) {
    target.iv_qrcode = null;
    target.back = null;
    target.title = null;
  }
}
