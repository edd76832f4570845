/*
 * Leaves the forgot-password flow by navigating to Login with LoginNavigateOptions instead of
 * simply popping the back stack.
 */
package com.pelralia.ui.navigation

import androidx.navigation.NavHostController

internal class ForgotPasswordDoneCallback(private val navController: NavHostController) : () -> Unit {
    override fun invoke() {
        // 回登入頁
        navController.navigate(Screen.Login.route, LoginNavigateOptions)
    }
}
