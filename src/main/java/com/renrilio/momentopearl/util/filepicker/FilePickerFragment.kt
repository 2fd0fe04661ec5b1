/*
 * Lists one directory level of the picker. onCreate reads the root from the fragment arguments.
 * onViewCreated attaches a vertical list whose entries are built lazily on first use. Each tap is
 * forwarded to the hosting FilePickerActivity, which decides whether to go deeper, go up or
 * finish.
 */
package com.renrilio.momentopearl.util.filepicker

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renrilio.momentopearl.databinding.FragmentFilePickerFolderBinding
import com.renrilio.momentopearl.ui.base.BaseFragment
import java.io.File
import java.util.Locale
import kotlin.LazyThreadSafetyMode

class FilePickerFragment : BaseFragment<FragmentFilePickerFolderBinding>() {
    override fun inflate(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): Pair<FragmentFilePickerFolderBinding, RecyclerView> {
        val binding = FragmentFilePickerFolderBinding.inflate(inflater, container, false)
        return binding to binding.root
    }

    /**
     * Set only while attached, so a tap that arrives after detach is silently dropped.
     */
    private var mOwner: FilePickerActivity? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if this fragment is hosted by any other activity.
        mOwner = context as FilePickerActivity
    }

    override fun onDetach() {
        super.onDetach()
        mOwner = null
    }

    private lateinit var mRoot: File

    /**
     * Built once per fragment instance, on its first read in onViewCreated, after onCreate has set
     * mRoot. When a back stack level's view is recreated, this cached list is reused, so later
     * changes on disk are not shown.
     */
    private val mFileList: Array<File?> by lazy(LazyThreadSafetyMode.NONE) {
        val allowUp = arguments?.getBoolean(FilePickerActivity.ARG_ALLOW_UP) ?: false
        val extFilters = arguments?.getStringArrayList(FilePickerActivity.ARG_EXT_FILTER).orEmpty()
        (mRoot.listFiles { f ->
            f.isDirectory || extFilters.isEmpty() || extFilters.any {
                // Directories always pass, and an empty filter passes every file. For example,
                // "/a/Song.MP3" lowercases to "/a/song.mp3", which ends with ".mp3".
                f.absolutePath.lowercase(Locale.US).endsWith(it)
            }
        } ?: emptyArray<File>())
            .sortedWith { a, b ->
                when {
                    // Folders sort before files, then by name. String compareTo is case-sensitive,
                    // so "Zeta" sorts before "alpha".
                    a.isDirectory && !b.isDirectory -> -1
                    !a.isDirectory && b.isDirectory -> 1
                    else -> a.name.compareTo(b.name)
                }
            }.let {
                // The null at position 0 becomes the "up" row. It appears only below the starting
                // root.
                if (allowUp) listOf(null) + it else it
            }.toTypedArray()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null cast throws if the root argument is missing.
        mRoot = arguments?.getSerializable(FilePickerActivity.ARG_ROOT) as File
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(view as RecyclerView) {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = FilePickerListAdapter(mFileList) {
                mOwner?.onFileSelected(it)
            }
        }
    }
}
