package com.calvodex.pingapp.views

internal class TitleBarHostEntryViewTitleBarHostEntryViewComposableClosure2x1x7(
    private val view: TitleBarHostEntryView
) : Function0<Unit> {
    override fun invoke() {
        // One button toggles: true submits the current value, false stops the running action.
        if (view.buttonState.value) {
            view.onSubmit.invoke(view.currentValue)
        } else {
            view.onStop.invoke()
        }
    }

}
