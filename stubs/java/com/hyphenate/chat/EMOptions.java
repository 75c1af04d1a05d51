// Stand-in for Hyphenate chat's EMOptions: nothing to configure without the chat cloud.
package com.hyphenate.chat;

public class EMOptions {
}
