// Stand-in for LoadSir's Callback, a load state (not served).
package com.kingja.loadsir.callback

abstract class Callback
