// Stand-in for Material's AppBarLayout, which SmartRefreshLayout names.
package com.google.android.material.appbar

class AppBarLayout { interface OnOffsetChangedListener }
