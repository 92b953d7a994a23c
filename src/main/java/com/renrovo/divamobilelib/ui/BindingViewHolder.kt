/*
 * Defines a RecyclerView view holder that keeps its TitledListBinding for later binding.
 */
package com.renrovo.divamobilelib.ui

import androidx.recyclerview.widget.RecyclerView

import com.renrovo.divamobilelib.databinding.TitledListBinding

class BindingViewHolder(val binding: TitledListBinding) : RecyclerView.ViewHolder(binding.root)
