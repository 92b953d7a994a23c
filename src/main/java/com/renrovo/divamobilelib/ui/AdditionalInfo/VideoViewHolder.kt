package com.renrovo.divamobilelib.ui.AdditionalInfo

import androidx.recyclerview.widget.RecyclerView
import com.renrovo.divamobilelib.databinding.CardProgressBinding

internal class VideoViewHolder(val binding: CardProgressBinding) : RecyclerView.ViewHolder(binding.root)
