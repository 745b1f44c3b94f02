// Stand-in for NativeTemplateStyle of Google's native ad templates (the project uses only the default style).
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {
}
