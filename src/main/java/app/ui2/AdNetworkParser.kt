/*
 * Turns a provider setting string into an ordered list of ad provider names. parseProviderList
 * splits the setting at the first slash and normalizes the left part into a default provider with
 * normalizeProvider. It then walks the colon-separated tokens of the right part. A plain token is
 * normalized directly, and a "rand" token is expanded into a weighted draw without replacement.
 * The returned list is never empty, because it falls back to a single "admob".
 */
package app.ui2

class AdNetworkParser {

    /**
     * Only the exact names "admob" and "mopub" (after trimming) pass through. Any other name
     * becomes "admob" when the default is empty and the name is not; otherwise it becomes the
     * default. For example, ("x", "") gives "admob", ("x", "mopub") gives "mopub", and ("", "")
     * gives "".
     */
    fun normalizeProvider(name: String, defaultProvider: String): String {
        val trimmed = name.trim()
        val containsDefault = !isEmptyText(defaultProvider)
        val shouldFallback = !containsDefault && !isEmptyText(name)
        when {
            trimmed == "admob" -> return "admob"
            trimmed == "mopub" -> return "mopub"
            shouldFallback -> return "admob"
            else -> return defaultProvider
        }
    }

    companion object {
        /**
         * param : s = "기본 제공자/지정" 형식의 설정 문자열
         * return : 선택된 광고 제공자 명 목록.
         *           랜덤 설정시 가중치에 따라 랜덤하게 뽑은 순서로 리턴
         */
        fun parseProviderList(parser: AdNetworkParser, s: String): ArrayList<String> {
            var sum = 0
            var rtnStr: String = "admob"
            val parts = splitToArray(s, '/', 2)
            // The empty default means a recognized left part is kept as is, and any other
            // non-empty left part becomes "admob".
            val gen = parser.normalizeProvider(parts[0].trim(), "")
            // When the part after the slash is blank, the default itself becomes the only token.
            val spec = if (isEmptyText(parts[1].trim()) && gen.contains(":") == false && gen.contains("-") == false) gen else parts[1].trim()

            val arr = ArrayList<String>()
            spec.splitToList(':').also { for (token in it) {
                when {
                    // return@also leaves the whole token loop, so any tokens after an empty one
                    // are dropped, not just skipped.
                    isEmptyText(token) -> return@also
                    token.trim().startsWith("rand") -> {
                        // Stripping "rand" and "-" leaves space-separated entries such as
                        // "admob(70) mopub(30)".
                        val toks = token.replace("rand", "").replace("-", "").splitToList(' ')
                        val list = ArrayList<String>()
                        val valList = ArrayList<String>()
                        val cumu = ArrayList<Int>()
                        list.clear()
                        valList.clear()
                        valList.addAll(toks)
                        // Each pass rebuilds the cumulative weights over the entries still left,
                        // draws one and removes it. The loop ends when every entry has been drawn
                        // or the remaining weight totals zero.
                        while (valList.size >= 1) {
                            list.clear(); cumu.clear()
                            for (tokens in valList) {
                                val nameAndWeight = splitToArray(tokens.trim(), '(', 2)
                                // A missing or non-numeric weight counts as 0. Such an entry can
                                // never be drawn and is dropped once only zero weights remain.
                                val rate = try {
                                    nameAndWeight[1].replace(")", "").trim().toInt()
                                } catch (e: Exception) {
                                    0
                                }
                                sum += rate
                                list.add(nameAndWeight[0].trim())
                                cumu.add(sum)
                            }
                            if (sum > 0) {
                                // With weights 70 and 30, cumu is [70, 100] and sum is 100. A
                                // picked value of 85 fails 85 < 70 but passes 85 < 100, so index 1
                                // (mopub) is drawn.
                                val picked = (0 until 100000).random() % sum
                                var newAdded = false
                                for ((index, cumulative) in cumu.withIndex()) {
                                    if (picked < cumulative) {
                                        // Drawn names are normalized against gen, so an unknown
                                        // name becomes gen, or "admob" when gen is empty.
                                        rtnStr = parser.normalizeProvider(list[index], gen)
                                        newAdded = true
                                        valList.removeAt(index)
                                        break
                                    }
                                }

                                if (newAdded) {
                                    arr.add(rtnStr)
                                    // sum lives outside the loop and accumulates across entries,
                                    // so it must be reset before the next pass recomputes it.
                                    sum = 0
                                }
                                else {
                                    sum = 0
                                    break
                                }
                            } else {
                                sum = 0
                                break
                            }
                        }
                    }
                    else -> arr.add(parser.normalizeProvider(token.trim(), gen))
                }
            } }

            if (arr.size < 1) arr.add("admob")
            return arr
        }
    }
}
