package databinding

/** The bindings under the names the screens import them by. */
typealias FragmentAccessUnlockBinding = app.ui.binding.UnlockScreenBinding

typealias LoginWebViewBinding = app.ui.binding.LoginWebViewBinding
