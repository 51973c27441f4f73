/* Stand-in for Umeng's update answer (see UmengUpdateAgent); the stand-in never has one to give. */
package com.umeng.update;

public class UpdateResponse {
}
