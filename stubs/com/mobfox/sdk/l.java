// Stands in for the MobFox SDK's ad listener.
package com.mobfox.sdk;

public interface l {
    void a();

    void a(k error);

    void b();

    void c();
}
