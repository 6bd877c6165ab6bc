package com.assaabloy.accentra.access.ui.access

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.assaabloy.accentra.access.R
import app.ui.binding.ScrollTextBinding

/**
 * A simple [Fragment] subclass.
 * Use the [UnlockAdviceFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class UnlockAdviceFragment : Fragment() {

    /**
     * Set only between onCreateView and onDestroyView.
     */
    private var binding: ScrollTextBinding? = null
    private fun getBinding() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = ScrollTextBinding.inflate(layoutInflater, container, false)
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * The layout shows static text, so only the title is set here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // actionBar is the framework action bar. It is null when the activity has none, and then
        // the title stays unchanged.
        activity?.actionBar?.setTitle(R.string.unlock_advice_help_title)
        activity?.let {
            it.actionBar?.setTitle(R.string.unlock_advice_help_title)
        }
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment.
         *
         * @return A new instance of fragment UnlockAdviceFragment.
         */
        fun newInstance() = UnlockAdviceFragment()
    }
}
