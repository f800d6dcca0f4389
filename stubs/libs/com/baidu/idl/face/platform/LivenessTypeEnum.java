// Stand-in for the Baidu face SDK (no registry serves it): the liveness actions the app asks for.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum {
    Eye, Mouth, HeadUp, HeadDown, HeadLeft, HeadRight
}
