/*
 * A second name for CustomDialog; it adds no type or behaviour.
 */
package app.ui.dialog

typealias CommonDialog = app.ui.common.dialog.CustomDialog
