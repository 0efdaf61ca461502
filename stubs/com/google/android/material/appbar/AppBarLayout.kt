// Stand-in for Material's AppBarLayout: the verifier asks for this type, which SmartRefreshLayout names.
package com.google.android.material.appbar

class AppBarLayout { interface OnOffsetChangedListener }
