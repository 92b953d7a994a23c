/*
 * The menu is filled by setLayout. show then renders the root level as vertical TextView rows in a
 * ScrollView inside a focusable PopupWindow. openSubMenu and openSubMenuId track the one submenu
 * being shown. showSubMenu and showRootMenu update them and re-render, and notifySubMenu reports
 * each open or close to the listener. It treats AudioCCModule.AT_ITEM_ID as the audio list and any
 * other nonzero id as captions. Tapping a leaf item hands it to its level's performItemAction.
 */
package com.renrovo.divamobilelib.ui.cascade

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.view.menu.MenuBuilder
import androidx.recyclerview.widget.RecyclerView
import com.renrovo.divamobilelib.services.AudioCCModule

/**
 * A popup menu anchored to a view that shows one level of its menu at a time: choosing an item
 * with a submenu opens it, and the submenu's header goes back to the root.
 */
class CascadePopup(
    private val context: Context,
    private val anchor: View,
    private val gravity: Int = Gravity.NO_GRAVITY,
    private val styler: Style,
    fixedWidth: Int,
    heightRes: Int,
    @Suppress("UNUSED_PARAMETER") defStyleAttr: Int?,
    private val listener: CascadeListener?
) {
    /** The styling of the popup: its background and each kind of row. */
    class Style(
        val background: () -> Drawable?,
        val menuList: ((RecyclerView) -> Unit)?,
        val menuTitle: (ItemHolder) -> Unit,
        val menuItem: (ItemHolder) -> Unit,
        val disabledItem: (ItemHolder) -> Unit,
        val checkedItem: (ItemHolder) -> Unit
    )

    /**
     * Wraps one row's TextView for the Style callbacks.
     */
    class ItemHolder(val textView: TextView)

    val menu = MenuBuilder(context)
    private val rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
    /**
     * This is each row's minimum height in pixels, and a third of it is used as the row's side
     * padding.
     */
    private val rowHeight = context.resources.getDimensionPixelSize(heightRes)
    /**
     * The width is fixed and the height wraps the rows, with the ScrollView letting long levels
     * scroll. The last argument makes the popup focusable.
     */
    val popupWindow = PopupWindow(ScrollView(context).apply { addView(rows) }, fixedWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true)
    private var openSubMenu: MenuBuilder? = null
    /**
     * An id of 0 means no submenu is open, and notifySubMenu ignores it.
     */
    private var openSubMenuId = 0

    init {
        popupWindow.setBackgroundDrawable(styler.background())
    }

    fun setLayout(menuRes: Int) {
        // Inflating into the existing menu appends, so a second call adds a second set of items.
        MenuInflater(context).inflate(menuRes, menu)
    }

    fun isSubMenuOpen(): Boolean = openSubMenu != null

    fun show() {
        // Every show starts at the root, first reporting the close of any submenu left open.
        showRootMenu(menu)
        popupWindow.showAsDropDown(anchor, 0, 0, gravity)
    }

    fun dismiss() {
        popupWindow.dismiss()
    }

    fun showRootMenu(root: MenuBuilder?) {
        // The close is reported under the previous submenu's id; with none open the id is 0 and
        // nothing is sent.
        notifySubMenu(openSubMenuId, false)
        openSubMenu = null
        openSubMenuId = 0
        render(root ?: menu, null)
    }

    /** Opens the submenu given, or else the one of the item with itemId. */
    fun showSubMenu(subMenu: MenuBuilder?, itemId: Int) {
        // This does nothing when no submenu is passed and the item is missing or has no
        // MenuBuilder submenu.
        val sub = subMenu ?: menu.findItem(itemId)?.subMenu as? MenuBuilder ?: return
        // Showing the same submenu again does not repeat the open notification.
        if (openSubMenu !== sub) notifySubMenu(itemId, true)
        openSubMenu = sub
        openSubMenuId = itemId
        // The header title comes from the root item with itemId. If that id is not in the root,
        // the title is null and render adds no back row.
        render(sub, menu.findItem(itemId)?.title)
    }

    private fun notifySubMenu(itemId: Int, open: Boolean) {
        val audio = itemId == AudioCCModule.AT_ITEM_ID
        when {
            itemId == 0 -> {}
            audio && open -> listener?.audioTrackListOpen()
            audio -> listener?.audioTrackListClose()
            open -> listener?.closedCaptionListOpen()
            else -> listener?.closedCaptionListClose()
        }
    }

    private fun render(level: MenuBuilder, title: CharSequence?) {
        // Every render rebuilds the rows from scratch.
        rows.removeAllViews()
        // The header row goes back to the root level when tapped.
        if (title != null) rows.addView(row(title, styler.menuTitle) { showRootMenu(menu) })
        for (item in CascadeMenuUtils.getItems(level)) {
            if (!item.isVisible) continue
            // A disabled item gets the disabled style even when it is checked.
            val style = when {
                !item.isEnabled -> styler.disabledItem
                item.isChecked -> styler.checkedItem
                else -> styler.menuItem
            }
            val view = row(item.title ?: "", style) {
                if (item.hasSubMenu()) {
                    // The listener hears the click before the submenu opens, and any non-audio
                    // submenu counts as captions.
                    if (item.itemId == AudioCCModule.AT_ITEM_ID) listener?.audioTrackListClick() else listener?.closedCaptionListClick()
                    showSubMenu(item.subMenu as? MenuBuilder, item.itemId)
                } else {
                    level.performItemAction(item, 0)
                }
            }
            // A disabled View does not run its click listener, so disabled rows ignore taps even
            // though onClick is set.
            view.isEnabled = item.isEnabled
            // The icon sits at the start side at its intrinsic size.
            item.icon?.let { view.setCompoundDrawablesRelativeWithIntrinsicBounds(it, null, null, null) }
            rows.addView(view)
        }
    }

    private fun row(text: CharSequence, style: (ItemHolder) -> Unit, onClick: () -> Unit): TextView =
        TextView(context).apply {
            this.text = text
            minHeight = rowHeight
            gravity = Gravity.CENTER_VERTICAL
            // For example, a 48 px rowHeight gives 16 px of padding on each side.
            setPadding(rowHeight / 3, 0, rowHeight / 3, 0)
            // The style runs after these defaults, so it can override them. setOnClickListener
            // runs after it and replaces any listener the style set.
            style(ItemHolder(this))
            setOnClickListener { onClick() }
        }
}
