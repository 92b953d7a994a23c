#!/usr/bin/env python3
"""git merge driver for build/pending.txt: a line stays only if both sides kept it; lines either side added stay."""
import sys
base, ours, theirs = (set(l for l in open(f).read().splitlines() if l.strip()) for f in sys.argv[1:4])
keep = (ours & theirs) | (ours - base) | (theirs - base)
open(sys.argv[2], 'w').write(''.join(l + '\n' for l in sorted(keep)))
