/*
 * Three LoadSir load-state types that add nothing to Callback.
 */
package com.eldatia.jiyixxt.app.widget.loadsir

import com.kingja.loadsir.callback.Callback

class EmptyCallback : Callback()

class LoadingCallback : Callback()

class TimeoutCallback : Callback()
