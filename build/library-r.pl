#!/usr/bin/perl
# After `aapt package -m -J <gen>` wrote the app's R.java (every resource of the app and its
# AARs, with final ids): strips aapt's javadoc from it, and writes each library's R.java with
# just the symbols its R.txt lists, valued from the app's R (what AGP does for an app build).
# Usage: library-r.pl <gen-dir> <app-package> [<library-package>=<R.txt> ...]
use strict; use warnings;
use File::Path qw(make_path);
my ($gen, $app, @libs) = @ARGV;
(my $appdir = $app) =~ s{\.}{/}g;
my $file = "$gen/$appdir/R.java";
my $src = do { local $/; open my $fh, '<', $file or die "$file: $!"; <$fh> };
$src =~ s{/\*.*?\*/}{}gs;                 # aapt's comments are 80% of R.java
$src =~ s{\n\s*\n}{\n}g;
open my $out, '>', $file or die; print $out $src; close $out;

my (%field, @order);                      # "$class $name" -> declaration
my $class = '';
while ($src =~ m{public\s+static\s+final\s+class\s+(\w+)|(public\s+static\s+final\s+int(?:\[\])?\s+(\w+)\s*=.*?;)}gs) {
    if (defined $1) { $class = $1; push @order, $class; next }
    $field{"$class $3"} = $2;
}
my $missing = 0;
for my $lib (@libs) {
    my ($pkg, $rtxt) = split /=/, $lib, 2;
    next if $pkg eq $app;
    my %by;
    open my $fh, '<', $rtxt or die "$rtxt: $!";
    while (<$fh>) {
        next unless /^int(?:\[\])?\s+(\w+)\s+(\w+)\s/;
        my $d = $field{"$1 $2"};
        if ($d) { push @{$by{$1}}, $d } else { $missing++ }
    }
    (my $dir = $pkg) =~ s{\.}{/}g;
    make_path("$gen/$dir");
    open my $o, '>', "$gen/$dir/R.java" or die;
    print $o "package $pkg;\n\npublic final class R {\n";
    for my $c (grep { $by{$_} } @order) { print $o "    public static final class $c {\n", map({ "        $_\n" } @{$by{$c}}), "    }\n" }
    print $o "}\n";
    close $o;
}
print STDERR "library-r: ", scalar(@libs), " library R classes", ($missing ? ", $missing R.txt symbols not in the app's R" : ""), "\n";
