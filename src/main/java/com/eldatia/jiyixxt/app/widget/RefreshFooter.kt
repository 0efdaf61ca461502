/*
 * A refresh footer built on SimpleComponent, adding no behavior.
 */
package com.eldatia.jiyixxt.app.widget

import android.content.Context
import com.scwang.smart.refresh.layout.simple.SimpleComponent

class RefreshFooter(context: Context) : SimpleComponent(context, null, 0), com.scwang.smart.refresh.layout.api.RefreshFooter
