/*
 * Hosts a file browser that returns one chosen file. start() launches it through sarManager with a
 * title, a start root and a '/'-separated extension list. onCreate turns those extras into mRoot
 * and mExtFilter, then asks for a permission and, once it is granted, shows one FilePickerFragment
 * per directory level. Tapping a folder pushes a deeper level onto the back stack, and the null
 * "up" row pops one level. Tapping a file finishes with that file, which start() reads back and
 * hands to its callback.
 */
package com.renrilio.momentopearl.util.filepicker

import android.Manifest
import android.os.Bundle
import android.os.Environment
import android.widget.LinearLayout
import android.widget.Toast
import com.renrilio.momentopearl.R
import com.renrilio.momentopearl.app.App
import com.renrilio.momentopearl.databinding.ActivityFilePickerBinding
import com.renrilio.momentopearl.ui.base.BaseActivity
import java.io.File
import java.util.Locale

/**
 * 文件选择对话框
 *
 * 注意必须具有存储访问权限.
 *
 */
class FilePickerActivity : BaseActivity<ActivityFilePickerBinding>() {
    override fun inflate(): Pair<ActivityFilePickerBinding, LinearLayout> {
        return ActivityFilePickerBinding.inflate(layoutInflater).let { it to it.root }
    }

    private lateinit var mRoot: File
    /**
     * Holds the suffixes with a leading dot, such as ".mp3". It is empty when there is no filter,
     * and every level's fragment receives this same list.
     */
    private val mExtFilter = ArrayList<String>()

    /**
     * The first call finds the frame empty and adds no back stack entry, so pressing back at the
     * root level leaves the activity. Later calls record an entry, so back or the up row returns
     * to the previous level. The check reads the fragments before this transaction commits.
     */
    private fun placeFragment(root: File, allowUp: Boolean) {
        val fragment = FilePickerFragment()
        fragment.arguments = Bundle(3).apply {
            putSerializable(ARG_ROOT, root)
            putBoolean(ARG_ALLOW_UP, allowUp)
            putStringArrayList(ARG_EXT_FILTER, mExtFilter)
        }
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_frame, fragment).also {
                if (supportFragmentManager.fragments.isNotEmpty()) {
                    it.addToBackStack(null)
                }
            }
            .commitAllowingStateLoss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to the external storage root (/sdcard) when no root File is passed, which
        // includes start() receiving a null root.
        mRoot = intent.getSerializableExtra(ARG_ROOT) as? File ?: Environment.getExternalStorageDirectory()
        intent.getStringExtra(ARG_TITLE)?.let {
            title = it
        }
        intent.getStringExtra(ARG_EXT_FILTER)?.let {
            // For example, "mp3//wav/mp3" splits to ["mp3", "", "wav", "mp3"]. The blank entry is
            // dropped and the duplicate removed, which gives [".mp3", ".wav"]. The dot keeps a
            // name like "foomp3" from matching.
            mExtFilter.addAll(it.split('/').filter { s -> s.isNotBlank() }.distinct().map { s -> ".$s" })
        }
        checkPermissions(
            arrayOf(Manifest.permission.READ_MEDIA_AUDIO)
        ) { granted ->
            if (granted) {
                // A recreated activity keeps its restored levels and back stack.
                if (savedInstanceState == null) placeFragment(mRoot, false)
            } else {
                Toast.makeText(App.app(), R.string.missing_storage_permission, Toast.LENGTH_SHORT)
                    .show()
                // Closes without setting RESULT_FILE. The `as? File` cast in start() then gives
                // its callback null.
                finish()
            }
        }
    }

    /**
     * The toolbar up button closes the whole picker, while back steps up one level.
     */
    override fun onUpPressed() {
        finish()
    }

    fun onFileSelected(file: File?) {
        if (file == null) {
            // 上一级
            onBackPressed()
        } else if (file.isDirectory) {
            // 向下一级
            placeFragment(file, allowUp = true)
        } else {
            // 选择结果
            finishOk { it.putExtra(RESULT_FILE, file) }
        }
    }

    companion object {
        private const val RESULT_FILE = "result"
        const val ARG_ROOT = "root"
        const val ARG_ALLOW_UP = "allow up"
        const val ARG_EXT_FILTER = "extension filter"
        const val ARG_TITLE = "title"

        /**
         * 启动
         * @param title 显示的标题
         * @param root 起始路径
         * @param extFilter 限制后缀,多个后缀用 '/' 分隔,例如 "mp3/wav"
         */
        fun start(
            activity: BaseActivity<*>, title: String, root: File?, extFilter: String?, callback: (File?) -> Unit
        ) {
            // The filter is lowercased with Locale.US so it matches the fragment's
            // Locale.US-lowercased paths, whatever the device locale. A missing data Intent or a
            // missing extra reaches the callback as null.
            activity.sarManager.start(
                FilePickerActivity::class.java,
                mapOf(
                    ARG_TITLE to title,
                    ARG_ROOT to root,
                    ARG_EXT_FILTER to extFilter?.lowercase(Locale.US)
                )
            ) { _, data ->
                callback(data?.getSerializableExtra(RESULT_FILE) as? File)
            }
        }
    }
}
