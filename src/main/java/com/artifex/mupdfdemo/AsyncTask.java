package com.artifex.mupdfdemo;

/**
 * Android's AsyncTask under the name the PDF tasks of this package's callers import.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
