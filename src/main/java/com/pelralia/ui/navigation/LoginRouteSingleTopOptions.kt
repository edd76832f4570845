/*
 * Options used by LogoutAndLoginAction when it returns to Login after disconnecting the session.
 */
package com.pelralia.ui.navigation

import androidx.navigation.NavOptionsBuilder

// 导航到 Login：弹出至 Login（含）并以 singleTop 启动，避免叠出多个实例。
object LoginRouteSingleTopOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(navigate: NavOptionsBuilder) {
        navigate.popUpTo(Screen.Login.route, PopUpToInclusive)
        navigate.launchSingleTop = true
    }
}
