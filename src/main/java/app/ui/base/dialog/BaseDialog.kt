/*
 * Gives CustomDialog a second name; both names denote one class.
 */
package app.ui.base.dialog

typealias BaseDialog = app.ui.common.dialog.CustomDialog
