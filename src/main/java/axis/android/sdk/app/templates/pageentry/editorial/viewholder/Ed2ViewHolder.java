/*
 * Displays a title, a tag line and a markdown body for a TaglineTextEntry row. onViewCreated binds
 * the four views through ButterKnife and sets the backgrounds, so every field used in bindData
 * stays null until it has run. bindData writes the title and tag line in the entry's text color.
 * It then renders the entry's page text with a Markwon instance built from core, strikethrough,
 * table, linkify and HTML plugins, plus an AlignedColorStyle that carries the entry's color and
 * alignment. The entry's expanded flag limits this to once per entry, and later calls return at
 * once.
 */
package axis.android.sdk.app.templates.pageentry.editorial.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.todtv.tod.R;

import textstyle.AlignedColorStyle;

import app.pageentry2.TaglineTextEntry;


import pageentry.base.BaseViewHolder;

import app.ui2.ViewUtils;

public class Ed2ViewHolder extends BaseViewHolder<TaglineTextEntry> {

    @BindView(R.id.markdown_view)
    TextView markdownView;

    @BindView(R.id.row_entry_container)
    LinearLayout rowInnerEntryContainer;

    @BindView(R.id.txt_row_title)
    TextView txtRowTitle;

    @BindView(R.id.txt_row_custom_tag_line)
    TextView txtRowTagLine;

    public Ed2ViewHolder(View itemView, Fragment fragment, TaglineTextEntry item, int rowIndex) {
        super(itemView, fragment, rowIndex, item);
    }

    @Override
    protected void releaseResources() {
        // none
    }

    @Override
    public void bindData() {
        // the markdown is rendered only once per entry
        if (item == null || item.isExpanded()) {
            // A second bindData for the same entry stops here, so the title, tag line and markdown
            // keep whatever the views already show.
            return;
        }
        ViewUtils.setTextWithColor(txtRowTitle, item.getTitle(), item.getTextColorRes());
        ViewUtils.setTextWithColor(txtRowTagLine, item.getCustomTagLine(), item.getTextColorRes());

        io.noties.markwon.Markwon.builder(itemView.getContext())
                .usePlugin(io.noties.markwon.core.CorePlugin.create())
                .usePlugin(io.noties.markwon.ext.strikethrough.StrikethroughPlugin.create())
                .usePlugin(io.noties.markwon.ext.tables.TablePlugin.create(itemView.getContext()))
                .usePlugin(io.noties.markwon.linkify.LinkifyPlugin.create())
                .usePlugin(io.noties.markwon.html.HtmlPlugin.create())
                .usePlugin(new AlignedColorStyle(itemView.getContext(),
                        item.getTextColor(R.color.white_one), item.getTextAlignment(itemView.getContext()))).build()
                .setMarkdown(markdownView, item.getPageEntry().getText());
        // Set only after a full render; the flag is stored on the entry, not on this holder, so it
        // outlives any one holder.
        item.setExpanded(true);
    }

    @Override
    protected void onViewCreated() {
        super.onViewCreated();
        applyBackgroundColors();
    }

    private void applyBackgroundColors() {
        ButterKnife.bind(this, itemView);
        markdownView.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),
                R.color.transparent));
        // Unlike bindData, this dereferences item without a null check, so a null entry throws
        // here.
        rowInnerEntryContainer.setBackgroundColor(ContextCompat.getColor(itemView.getContext(),
                item.getBackgroundColorRes()));
    }
}
