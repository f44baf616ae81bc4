/*
 * Lists five page-load phases in order: Init, Going, Grading, Waiting, Completed.
 */
package com.elrinex.ambrowser.core;

enum LoadPhase {
    Init,
    Going,
    Grading,
    Waiting,
    Completed
}
