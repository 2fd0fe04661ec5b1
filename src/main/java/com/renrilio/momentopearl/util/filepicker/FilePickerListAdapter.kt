/*
 * Renders a fixed array of nullable files in a RecyclerView using a single row type. bind chooses
 * the up, folder or file look and passes the same nullable file to onItemClick. Every branch sets
 * or hides the type text and subtitle, so a recycled row keeps nothing from its previous item.
 */
package com.renrilio.momentopearl.util.filepicker

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.databinding.ViewFilePickerItemBinding
import com.renrilio.momentopearl.util.Util
import com.renrilio.momentopearl.util.hide
import com.renrilio.momentopearl.util.onClick
import com.renrilio.momentopearl.util.show
import java.io.File

/**
 * The array is used directly and nothing calls notify, so the rows stay as they were when the
 * adapter was created.
 */
class FilePickerListAdapter(private val files: Array<File?>, val onItemClick: (File?) -> Unit) :
    RecyclerView.Adapter<FilePickerListAdapter.ViewHolder>() {

    inner class ViewHolder(private val mFrame: ViewFilePickerItemBinding) :
        RecyclerView.ViewHolder(mFrame.root) {
        fun bind(file: File?) = mFrame.apply {
            // A null entry stands for going up one level.
            if (file == null) {
                icon.setImageResource(R.drawable.vector_file_picker_up)
                typeText.hide()
                title.setText(R.string.file_picker_folder_up)
                subtitle.hide()
            } else if (file.isDirectory) {
                icon.setImageResource(R.drawable.vector_file_picker_folder)
                typeText.hide()
                title.text = file.name
                subtitle.show()
                subtitle.text = root.context.getString(R.string.file_picker_folder)
            } else {
                icon.setImageResource(R.drawable.vector_file_picker_file)
                // A name without a dot has an empty extension, so the label shows empty text.
                typeText.text = file.extension
                typeText.show()
                title.text = file.name
                subtitle.show()
                // Reads the file size from disk on every bind, on the thread doing the binding.
                subtitle.text = Util.formatFileSize(root.context, file.length())
            }
            // The listener is replaced on each bind, so a recycled row reports the file it
            // currently shows.
            root.onClick { onItemClick(file) }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ViewFilePickerItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return files.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(files[position])
    }
}
