/*
 * The three categories a VideoError can report, named in lower camel case.
 */
package diva.error

enum class VideoErrorType {
    video,
    contentProtection,
    ssai
}
