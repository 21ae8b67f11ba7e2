package com.dalviria.easyandroid.textcodec;

import android.annotation.SuppressLint;

import java.util.Locale;

public class UnicodeCodec {

    public static String unescape(String str){
        int len = str.length();
        StringBuilder out = new StringBuilder(len);
        int i = 0;
        while(i < len){
            char ch = str.charAt(i++);
            if(ch == '\\'){
                if(i >= len){
                    out.append(ch);
                    break;
                }
                ch = str.charAt(i++);
                if(ch == 'u'){
                    int value = 0;
                    for(int num = 0; num < 4; num++){
                        if(i >= len){
                            throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                        }
                        ch = str.charAt(i++);
                        switch(ch){
                            case '0':
                            case '1':
                            case '2':
                            case '3':
                            case '4':
                            case '5':
                            case '6':
                            case '7':
                            case '8':
                            case '9':
                                value = (value << 4) + ch - '0';
                            break;
                            case 'A':
                            case 'B':
                            case 'C':
                            case 'D':
                            case 'E':
                            case 'F':
                                value = (value << 4) + 10 + ch - 'A';
                            break;
                            case 'a':
                            case 'b':
                            case 'c':
                            case 'd':
                            case 'e':
                            case 'f':
                                value = (value << 4) + 10 + ch - 'a';
                            break;
                            default:
                                throw new IllegalArgumentException("Malformed   \\uxxxx   encoding.");
                        }
                    }
                    out.append((char)value);
                }else{
                    if(ch == 't'){
                        ch = '\t';
                    }else if(ch == 'r'){
                        ch = '\r';
                    }else if(ch == 'n'){
                        ch = '\n';
                    }else if(ch == 'f'){
                        ch = '\f';
                    }
                    out.append(ch);
                }
            }else{
                out.append(ch);
            }
        }

        return out.toString();
    }

    @SuppressLint("DefaultLocale")
    public static String escape(String src){
        int i;
        char character;
        StringBuilder sb = new StringBuilder();
        char[] tmp = src.toCharArray();
        for(i = 0; i < src.length(); i++){
            character = tmp[i];
            if(character < '\n'){
                sb.append("\\u000").append((int)character);
                continue;
            }
            Character.UnicodeBlock nextUnicodeBlock = Character.UnicodeBlock.of(character);
            if(nextUnicodeBlock == Character.UnicodeBlock.BASIC_LATIN){
                sb.append(tmp[i]);
            }else if(nextUnicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                    && tmp[i] >= '\uFF01' && tmp[i] <= '\uFF5E'){
                // full-width form -> half-width equivalent
                sb.append((char)(tmp[i] - 65248));
            }else{
                sb.append(String.format(Locale.CHINA, "\\u%04x", (int)tmp[i]));
            }
        }

        return sb.toString();
    }
}
