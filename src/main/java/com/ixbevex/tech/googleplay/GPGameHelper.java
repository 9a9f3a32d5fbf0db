package com.ixbevex.tech.googleplay;

/**
 * The Google Play games helper that achievements and leaderboard scores belong to. Its users
 * only keep a reference to it.
 */
public class GPGameHelper
{
}
