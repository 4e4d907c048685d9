// Stand-in for com.romandanylyk:pageindicatorview, which no registry here serves: only the
// animation type TutorialActivity sets.
package com.rd.animation.type;

public enum AnimationType {
    WORM
}
