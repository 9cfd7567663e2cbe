/*
 * Names CustomDialog as WebDialog; MoneyFragment builds its opening dialog through this name.
 */
package app.ui.common.dialog

typealias WebDialog = CustomDialog
