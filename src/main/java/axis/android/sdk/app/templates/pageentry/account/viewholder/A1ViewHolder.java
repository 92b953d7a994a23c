/*
 * A view holder typed to the base account presenter, whose constructor passes its base class null
 * arguments and a zero.
 */
package axis.android.sdk.app.templates.pageentry.account.viewholder;

import app.account.BaseAccountPresenter;

import pageentry.base.BaseViewHolder;

public class A1ViewHolder extends BaseViewHolder<BaseAccountPresenter> {

    protected A1ViewHolder() {
        super(null, null, 0, null);
    }
}
