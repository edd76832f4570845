package com.pelralia.ui.navigation

import androidx.navigation.PopUpToBuilder

/**
 * 与 `popUpTo(0)` 搭配：连同起点一起弹出，清空整个返回堆栈。
 */
object LoginPopUpToInclusive : (PopUpToBuilder) -> Unit {
    /**
     * Inclusive also pops the entry matched by the popUpTo target.
     */
    override fun invoke(popUpTo: PopUpToBuilder) {
        popUpTo.inclusive = true
    }
}
