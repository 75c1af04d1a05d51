// Stand-in for Hyphenate chat's EMMessageBody.
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
