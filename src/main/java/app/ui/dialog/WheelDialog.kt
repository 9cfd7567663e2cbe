/*
 * Another name for CustomDialog, with no added type or behaviour.
 */
package app.ui.dialog

typealias WheelDialog = app.ui.common.dialog.CustomDialog
