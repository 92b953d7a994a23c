/*
 * Wraps a page in a list-detail helper and, during construction, gives each entry whose template
 * maps to one of seven listed row types the helper's page item list. Any other entry is left
 * unchanged and only logged at debug level.
 */
package app.page.category;

import axis.android.sdk.client.page.ListDetailHelper;

import app.model3.Page;
import app.model3.PageEntry;
import app.pageentry.RowType;
import axis.log.LogManager;

import java.text.MessageFormat;
import java.util.List;

public class PageEntryTemplateHelper extends ListDetailHelper {
    public PageEntryTemplateHelper(Page pageEntry) {
        super(pageEntry);
        bindPageItems(getPageEntries());
    }

    /**
     * This is called from the constructor, so an override in a subclass runs before that
     * subclass's own fields are initialised.
     */
    protected void bindPageItems(List<PageEntry> pageEntries) {
        for (PageEntry pageEntry : pageEntries) {
            RowType rowType = RowType.fromString(pageEntry.getTemplate());
            switch (rowType) {
                case LH_1:
                case LH_2:
                case CS_1:
                case CS_2:
                case CS_3:
                case CS_4:
                case CS_5:
                    pageEntry.setList(getPageItemList());
                    break;
                default:
                    LogManager.getDefaultLogger().debug(MessageFormat.format("PageEntryTemplate : {0} not identified as a CS row", rowType));
            }
        }
    }
}
