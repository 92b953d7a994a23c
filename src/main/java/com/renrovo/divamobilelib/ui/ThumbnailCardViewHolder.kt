/*
 * RecyclerView holder that keeps the generated binding of a thumbnail card layout.
 */
package com.renrovo.divamobilelib.ui

import androidx.recyclerview.widget.RecyclerView
import com.renrovo.divamobilelib.databinding.ThumbnailCardBinding

class ThumbnailCardViewHolder(val binding: ThumbnailCardBinding): RecyclerView.ViewHolder(binding.root)
