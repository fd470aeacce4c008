// Stands in for the AdMob SDK's ad listener.
package com.google.ads;

public interface ar {
    void a(ag ad);

    void a(ag ad, an error);

    void b(ag ad);

    void c(ag ad);

    void d(ag ad);
}
