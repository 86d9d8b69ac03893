// Stand-in for autoimageslider's com.smarteist.autoimageslider.SliderAnimations (page transition names; not drawn here).
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    /**
     * Only one value exists here, whereas the library's enum lists many transitions.
     */
    SIMPLETRANSFORMATION
}
