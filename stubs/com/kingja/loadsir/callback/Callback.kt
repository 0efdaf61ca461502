// Stand-in for LoadSir's Callback, a load state.
package com.kingja.loadsir.callback

abstract class Callback
