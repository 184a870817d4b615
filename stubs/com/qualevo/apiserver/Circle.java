// Stand-in for the app's own server: the circle calls (see ApiServer).
package com.qualevo.apiserver;

final class Circle {

    static void register(ApiServer server) {
    }
}
