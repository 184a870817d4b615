/*
 * Empty interface with no members, so implementing it requires no methods.
 */
package com.melvavio.example.generators;

public interface WeChatEntry {
}
