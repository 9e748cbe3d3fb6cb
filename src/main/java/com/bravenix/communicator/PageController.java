/*
 * Contract for switching to a page by index and for destroying.
 */
package com.bravenix.communicator;

public interface PageController {
    void changePage(int page);

    void destroy();
}
