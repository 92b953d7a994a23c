package app.personalization

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterDelegate
import app.personalization2.SportTitleItem
import com.todtv.tod.R

class SportTitleItemDelegate : AdapterDelegate<Any>() {

  override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
    val itemView = LayoutInflater.from(parent.context).inflate(R.layout.personalization_sport_title_item, parent, false)
    return SportTitleViewHolder(itemView)
  }

  /**
   * Content comparison relies on SportTitleItem's equals. The suppression silences the lint check on
   * that call.
   */
  @SuppressLint("DiffUtilEquals")
  override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
    val oldContent = oldItem as SportTitleItem
    val newContent = newItem as SportTitleItem
    return oldContent == newContent
  }

  /**
   * The title is the identity, so two headers with the same title are treated as the same row
   * during diffing.
   */
  override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
    val oldContent = oldItem as SportTitleItem
    val newContent = newItem as SportTitleItem
    return oldContent.title == newContent.title
  }

  /**
   * Only SportTitleItem rows are handled here, and the casts above rely on that check.
   */
  override fun isForViewType(items: Any, position: Int): Boolean {
    return items is SportTitleItem
  }

  override fun onBindViewHolder(items: Any, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
    val item = items as SportTitleItem
    (holder as SportTitleViewHolder).bind(item)
  }
}
