/*
 * Holds one list row whose view is the card progress binding's root.
 */
package com.renrovo.divamobilelib.ui.AdditionalInfo

import androidx.recyclerview.widget.RecyclerView
import com.renrovo.divamobilelib.databinding.CardProgressBinding

class VideoViewHolder(val binding: CardProgressBinding) : RecyclerView.ViewHolder(binding.root)
