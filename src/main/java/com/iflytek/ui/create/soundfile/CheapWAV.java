package com.iflytek.ui.create.soundfile;

/**
 * WAV 格式：只识别扩展名，不解析帧(编辑只处理MP3)，读取后采样率为0，加载即失败。
 */
class CheapWAV extends CheapSoundFile {
}
