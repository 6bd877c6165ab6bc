/*
 * Lists support contacts for each site from the supportMetadata LiveData, with one inflated row
 * per site inside firstLayout, plus a help-center link in firstText. The view binding is created
 * in onCreateView and reached through getBinding, so the observer and layout changes in
 * onViewCreated must run after it. A siteType attribute, read in onInflate when the fragment is
 * declared in an XML layout, can switch to a site-only layout that hides the link and the other
 * static views. Phone and website taps go through companion functions that receive the fragment
 * and start dialer or browser intents.
 */
package com.assaabloy.accentra.access.ui.support

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.net.toUri
import androidx.fragment.app.Fragment
import app.ui.binding.ItemSummaryBinding
import app.ui.binding.ScrollLinearBinding
import com.assaabloy.accentra.access.R
import app.credential.MobileCredentialViewModel
import app.keys.state.SiteSupportInfo
import logging.Logger
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.HashMap

class SiteSpecificSupportFragment : Fragment() {

    /**
     * Set only from the XML attribute in onInflate; null, or any value other than site_info_only,
     * keeps the full layout.
     */
    private var siteType: String? = null

    private var binding: ScrollLinearBinding? = null
    /**
     * Throws a NullPointerException if called before onCreateView has set the binding.
     */
    private fun getBinding() = binding!!

    private val viewModel: MobileCredentialViewModel by viewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ScrollLinearBinding.inflate(
            layoutInflater,
            container,
            false
        )

        return getBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The observer follows the view lifecycle, and the !! throws if the LiveData emits null.
        viewModel.supportMetadata.observe(viewLifecycleOwner) { info ->
            onSupportInfoLoaded(this, info!!)
        }

        getBinding().firstText.setOnClickListener { clickedView -> onWebsiteClick(this, clickedView) }

        applySiteOnlyLayout()
    }

    override fun onInflate(context: Context, attrs: AttributeSet, savedInstanceState: Bundle?) {
        super.onInflate(context, attrs, savedInstanceState)
        // A value already set is kept, so a repeated onInflate call does not overwrite it.
        if (siteType == null) {
            val mAttributes =
                context.obtainStyledAttributes(
                    attrs,
                    R.styleable.SiteSpecificSupportFragment
                )
            if (mAttributes.hasValue(R.styleable.SiteSpecificSupportFragment_siteType)) {
                siteType = mAttributes.getString(R.styleable.SiteSpecificSupportFragment_siteType)
            }
            // The styled attribute array must be recycled once it has been read, so the framework
            // can reuse it.
            mAttributes.recycle()
        }
    }

    private fun applySiteOnlyLayout() {
        if (siteType == "site_info_only") {
            getBinding().secondLayout.visibility = View.GONE
            getBinding().secondText.visibility = View.GONE
            getBinding().imageView.visibility = View.GONE
            getBinding().firstText.visibility = View.GONE
            // With the other views gone, the root padding is dropped so only the site rows remain.
            getBinding().root.setPadding(0, 0, 0, 0)
        }
    }

    private fun bindSupportInfo(info: Map<SiteSupportInfo, List<String>>) {
        // Each update lists all sites again, so the rows of the previous one are dropped first.
        getBinding().firstLayout.removeAllViews()
        for (siteSupportInfo in info.keys) {
            // A row needs both name and email; an entry missing either is logged and skipped,
            // while phone is optional.
            if (siteSupportInfo.name.isBlank() || siteSupportInfo.email.isBlank()) {
                Logger.log("Mandatory support field missing")
                continue
            }
            // firstLayout becomes visible only when at least one entry is valid; if none are, it
            // keeps its earlier visibility and is now empty.
            getBinding().firstLayout.visibility = View.VISIBLE
            val b = ItemSummaryBinding.inflate(layoutInflater)
            b.valueView.text = siteSupportInfo.name
            if (!siteSupportInfo.phone.isBlank()) {
                b.detailView.visibility = View.VISIBLE
                b.detailView.text = siteSupportInfo.phone
                b.detailView.paintFlags = b.detailView.paintFlags or (Paint.UNDERLINE_TEXT_FLAG)
                b.detailView.setOnClickListener { view: View? ->
                    onPhoneClick(
                        siteSupportInfo,
                        this,
                        view
                    )
                }
            }
            b.subtitleView.text = siteSupportInfo.email
            // The site's string list shows one entry per line; for example, ["A", "B"] gives
            // "A\nB".
            b.titleView.text = java.lang.String.join("\n", info.get(siteSupportInfo)!!)
            getBinding().firstLayout.addView(b.root)
        }
    }

    companion object {
        private fun onSupportInfoLoaded(
            fragment: SiteSpecificSupportFragment,
            info: Map<SiteSupportInfo, List<String>>
        ) {
            fragment.bindSupportInfo(info)
        }

        private fun onPhoneClick(
            siteSupportInfo: SiteSupportInfo,
            fragment: SiteSpecificSupportFragment,
            view: View?
        ) {
            // For phone "123" this builds tel:123; ACTION_DIAL opens the dialer with the number
            // filled in and does not place the call.
            val phoneNumberLink = "tel:" + siteSupportInfo.phone
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = phoneNumberLink.toUri()
            fragment.startActivity(intent)
        }

        private fun onWebsiteClick(fragment: SiteSpecificSupportFragment, view: View?) {
            fragment.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    fragment.getString(R.string.help_center_url).toUri()
                )
            )
        }
    }
}
