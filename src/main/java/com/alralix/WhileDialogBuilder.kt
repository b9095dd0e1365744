package com.alralix

import android.content.Context

/** The white prompt dialog: DialogBuilder's dialog, built from a (Fragment's) nullable context. */
class WhileDialogBuilder(context: Context?) : DialogBuilder(context!!)
