// Stand-in for the iFlytek speech SDK (com.iflytek.cloud.TextUnderstander), which no registry serves.
// The app names the type in a field only.
package com.iflytek.cloud;

public class TextUnderstander {
}
