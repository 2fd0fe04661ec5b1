/*
 * Base fragment that gets its binding and root view from the subclass's inflate() in onCreateView
 * and clears the binding in onDestroyView.
 */
package com.renrilio.momentopearl.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class BaseFragment<B>: Fragment(){


    /**
     * Nullable because it is cleared with the view; it is non-null only between onCreateView and
     * onDestroyView.
     */
    protected var mBinding:B? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var (binding,view) = inflate(inflater, container)
        mBinding = binding
        return view
    }

    protected abstract fun inflate(inflater: LayoutInflater,container: ViewGroup?): Pair<B, View>

    override fun onDestroyView() {
        super.onDestroyView()
        mBinding = null
    }
}
