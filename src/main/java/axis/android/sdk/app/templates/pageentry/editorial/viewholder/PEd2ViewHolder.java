package axis.android.sdk.app.templates.pageentry.editorial.viewholder;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.pageentry2.CaptionLinkEntry;

/**
 * The BEINPED2 editorial row: like BEINPED4, a linked full-width image with its tag line, in its
 * own layout.
 */
public class PEd2ViewHolder extends BeinPEdViewHolder {

    public PEd2ViewHolder(View rootView, Fragment rootFragment, CaptionLinkEntry pageEntry, int rowPosition) {
        super(rootView, rootFragment, pageEntry, rowPosition);
    }
}
