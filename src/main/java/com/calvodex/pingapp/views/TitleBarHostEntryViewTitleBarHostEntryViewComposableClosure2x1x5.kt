package com.calvodex.pingapp.views

/**
 * Submits whatever currentValue holds at click time, which may be empty.
 */
internal class TitleBarHostEntryViewTitleBarHostEntryViewComposableClosure2x1x5(
    private val view: TitleBarHostEntryView
) : Function0<Unit> {
    override fun invoke() {
        view.onSubmit.invoke(view.currentValue)
    }

}
